/*
 * Declares an abstract base class that has no members.
 */
package cn.ellazo.torrenix.cstore.module.chronic.location;

public abstract class ChronicLocationBase {

}
