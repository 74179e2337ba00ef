/*
 * Opens the named greenDAO database through DaoMaster.OpenHelper, adding nothing.
 */
package com.zendavel.say.data.dao;

import android.content.Context;

public class DBHelper extends DaoMaster.OpenHelper {

    public DBHelper(Context context, String name) {
        super(context, name);
    }

}
