/*
 * Plain data holder for one invoice image row, with every getter returning its field unchanged.
 * AddImageAdapter loads the picture from getDocFilePath and shows imageSize with KB appended.
 */
package com.zenrarex.pio.add_invoice_photo;

public class AddImage {
    String DocFilePath;
    String docImageFileName;
    String imageSize;
    /**
     * thumPath and DocFileThumb are separate fields with their own accessors, so setting one
     * leaves the other unchanged.
     */
    String thumPath;
    String DocFileThumb;

    public String getDocFilePath() {
        return DocFilePath;
    }

    public void setDocFilePath(String docFilePath) {
        DocFilePath = docFilePath;
    }


    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }



    public String getDocImageFileName() {
        return docImageFileName;
    }

    public void setDocImageFileName(String docImageFileName) {
        this.docImageFileName = docImageFileName;
    }

    public String getDocFileThumb() {
        return DocFileThumb;
    }

    public void setDocFileThumb(String docFileThumb) {
        DocFileThumb = docFileThumb;
    }
}
