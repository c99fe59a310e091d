/*
 * Declares no fields or methods; being abstract, it cannot be instantiated directly.
 */
package cn.ellazo.torrenix.cstore.base;

public abstract class BaseDataHolder {

}
