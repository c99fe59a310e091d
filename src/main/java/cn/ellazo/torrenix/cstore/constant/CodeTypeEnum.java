package cn.ellazo.torrenix.cstore.constant;

/**
 * Scan result mode: stop at the first code, or keep collecting codes.
 */
public enum CodeTypeEnum {
    useSingleResult(0),
    useMultiResult(1);

    private final int value;

    CodeTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
