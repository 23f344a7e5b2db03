// Stand-in for Play Games' loaded data (see Games).
package com.google.android.gms.games;

/**
 * No isStale here, unlike the real class.
 */
public class AnnotatedData<T>
{
    private final T mData;

    public AnnotatedData(T data)
    {
        mData = data;
    }

    public T get()
    {
        return mData;
    }
}
