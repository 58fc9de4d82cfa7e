package com.velvilix.camera.basic.helper.tools;

import java.util.ArrayList;

/**
 * A list of distinct values: a value already held is not added again.
 */
public class ValueList<T> {

    private final ArrayList<T> list = new ArrayList<>();

    public void add(T value) {
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    public void addAll(ArrayList<T> values) {
        for (T value : values) {
            add(value);
        }
    }

    /**
     * The list itself, not a copy.
     */
    public ArrayList<T> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }
}
