// Stand-in for Fresco, part of the React Native stand-in: PanoramaView only hands its controller
// builder to ReactImageView (the real library drags in 27 AARs for an object nothing else uses).
package com.facebook.drawee.controller;

/** Builds the controllers that load an image into a drawee view. */
public abstract class AbstractDraweeControllerBuilder {
}
