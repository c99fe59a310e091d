// Stand-in for Huawei ML Kit's MLFrame (not served): a camera frame's bytes and its size and format.
package com.huawei.hms.mlsdk.common;

public class MLFrame {
    private final byte[] data;
    private final Property property;

    private MLFrame(byte[] data, Property property) {
        this.data = data;
        this.property = property;
    }

    public static MLFrame fromByteArray(byte[] data, Property property) {
        return new MLFrame(data, property);
    }

    public byte[] getData() {
        return data;
    }

    public Property getProperty() {
        return property;
    }

    public static class Property {
        private final int width;
        private final int height;
        private final int formatType;
        private final int quadrant;

        private Property(int width, int height, int formatType, int quadrant) {
            this.width = width;
            this.height = height;
            this.formatType = formatType;
            this.quadrant = quadrant;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormatType() {
            return formatType;
        }

        public int getQuadrant() {
            return quadrant;
        }

        public static class Creator {
            private int width;
            private int height;
            private int formatType;
            private int quadrant;

            public Creator setWidth(int width) {
                this.width = width;
                return this;
            }

            public Creator setHeight(int height) {
                this.height = height;
                return this;
            }

            public Creator setFormatType(int formatType) {
                this.formatType = formatType;
                return this;
            }

            public Creator setQuadrant(int quadrant) {
                this.quadrant = quadrant;
                return this;
            }

            public Property create() {
                return new Property(width, height, formatType, quadrant);
            }
        }
    }
}
