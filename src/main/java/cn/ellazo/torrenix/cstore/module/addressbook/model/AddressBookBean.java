package cn.ellazo.torrenix.cstore.module.addressbook.model;

import java.io.Serializable;

/**
 * A person picked in the address book.
 */
public class AddressBookBean implements Serializable {
    public String userId;
    public String name;
    public String phone;
}
