package cn.ellazo.torrenix.cstore.module.configuration.modal;

/** Which kind of screen an achievement page is. */
public enum PageTypeEnum {
    achHome(0), achDetail(1);

    private final int typeValue;

    PageTypeEnum(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
