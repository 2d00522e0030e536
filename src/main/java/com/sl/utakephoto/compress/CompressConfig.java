/*
 * Holds image-compression options: a minimum-size threshold that defaults to 100, a target Uri and
 * an alpha flag. The constructor is private, so instances come from the nested Builder, whose
 * setters write straight into one instance and return the builder for chaining.
 */
package com.sl.utakephoto.compress;

import android.net.Uri;

public class CompressConfig {
    //压缩的大小
    private int leastCompressSize = 100;
    private Uri targetUri;
    private boolean focusAlpha;

    private CompressConfig() {

    }

    public  int getLeastCompressSize() {
        return leastCompressSize;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public boolean isFocusAlpha() {
        return focusAlpha;
    }

    public  void setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
    }

    public  void setLeastCompressSize(int leastCompressSize) {
        this.leastCompressSize = leastCompressSize;
    }

    public  void setTargetUri(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static class Builder{
        private CompressConfig config ;
        public Builder(){
            config = new CompressConfig();
        }

        public Builder setFocusAlpha(boolean focus){
            config.setFocusAlpha(focus);
            return this;
        }
        public Builder setLeastCompressSize(int size){
            config.setLeastCompressSize(size);
            return this;
        }

        public Builder setTargetUri(Uri uri){
            config.setTargetUri(uri);
            return this;
        }
        /**
         * Returns the builder's own instance rather than a copy, so later builder calls still
         * change it.
         */
        public CompressConfig create(){
            return config;
        }
    }
}
