// Stand-in for com.xzh.imagepicker.Entity, an outside library no registry serves. Written from the
// app's callers (SelfPhotoWallActivity names Entity.FileInfo) and used by ImagePickerActivity.
package com.xzh.imagepicker;

/** Holder of the picker's data types. */
public final class Entity {

    private Entity() {
    }

    /** One image file found in the device's media store. */
    public static class FileInfo {
        public final String path;

        public FileInfo(String path) {
            this.path = path;
        }
    }
}
