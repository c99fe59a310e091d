package cn.ellazo.torrenix.cstore.module.addressbook.util;

import cn.ellazo.torrenix.cstore.module.addressbook.model.AddressBookBean;

import java.util.ArrayList;

/**
 * Holds the people picked in the address book until the screen that asked reads them.
 */
public class PersonSelectManager {
    private static final PersonSelectManager INSTANCE = new PersonSelectManager();
    private ArrayList<AddressBookBean> selectPerson;

    public static PersonSelectManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<AddressBookBean> getSelectPerson() {
        return selectPerson;
    }

    public void setSelectPerson(ArrayList<AddressBookBean> selectPerson) {
        this.selectPerson = selectPerson;
    }
}
