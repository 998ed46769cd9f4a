/*
 * Adds a typed payload to the reply envelope; getData returns null when the reply carries none.
 */
package com.zenvenex.renfu.base;

/**
 * Reply envelope whose payload sits under "data".
 */
public class BaseDataObject<T> extends BaseData {

    private T data;

    public T getData() {
        return data;
    }
}
