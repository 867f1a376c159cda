/* Stand-in for AndroidAutoSize (not served): a page that asks for its own design size instead of the manifest's. */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
