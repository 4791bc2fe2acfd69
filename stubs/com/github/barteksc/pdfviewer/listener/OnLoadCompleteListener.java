// Stand-in for the AndroidPdfViewer library (com.github.barteksc, not served): only the members this app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
