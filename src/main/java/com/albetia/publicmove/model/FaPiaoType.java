/*
 * Invoice type entry that can fill the picker through BaseRegionClassImp, with an id and a name.
 */
package com.albetia.publicmove.model;

import com.albetia.publicmove.imp.BaseRegionClassImp;

public class FaPiaoType implements BaseRegionClassImp {
   private String bill_type_name;
   private String bill_type_id;

    public String getBill_type_name() {
        return bill_type_name;
    }

    public void setBill_type_name(String bill_type_name) {
        this.bill_type_name = bill_type_name;
    }

    public String getBill_type_id() {
        return bill_type_id;
    }

    public void setBill_type_id(String bill_type_id) {
        this.bill_type_id = bill_type_id;
    }

    /**
     * getID and getName return bill_type_id and bill_type_name. A picker that reads through the
     * interface therefore sees the same values as the typed getters, and both are null until set.
     */
    @Override
    public String getID() {
        return bill_type_id;
    }

    @Override
    public String getName() {
        return bill_type_name;
    }
}
