/*
 * Sets a new password on the given user and saves it, then copies the same password onto the first
 * stored device record, if one exists.
 */
package com.evredor.kid.DB.Engine;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;

import java.util.List;

public class ChangePwdEngine {

    //修改密码
    public void changePwd(User user, String password) {
        user.setPassword(password);
        user.save();
        List<UsersDevice> device = UsersDevice.listAll(UsersDevice.class);
        if (device!=null && device.size()>0) {
            device.get(0).setLastpassword(password);
            device.get(0).save();
        }
    }
}
