/*
 * Builds the audioSwitch camera request, whose JSON body carries a prompt-tone volume that the
 * constructor clamps to the range 0 to 6 before encoding.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class AudioSwitchCommand extends CameraCommand {

    private int audioVolume;

    public AudioSwitchCommand(int mAudioVolume) {
        // The clamp runs before send(), so the request holds the limited value. For example, 9
        // becomes 6 and -2 becomes 0.
        audioVolume = Math.max(0, Math.min(mAudioVolume, 6));
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"audioVolume\":%d", audioVolume);
    }

    @Override
    public String getEventName() {
        return "audioSwitch";
    }

}
