/*
 * Declares an abstract class with no fields, methods or constructors of its own.
 */
package cn.ellazo.torrenix.cstore.utils;

public abstract class UtilsBase {
}
