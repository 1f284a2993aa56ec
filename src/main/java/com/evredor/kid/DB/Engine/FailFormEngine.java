/*
 * Records FailForm rows, each pairing a code with an integer result and optionally a user id, part
 * id or group id, and lists or deletes them by user id or by user and part. Every writer inserts a
 * fresh row, and fields it does not take are left unset.
 */
package com.evredor.kid.DB.Engine;

import com.evredor.kid.DB.Mapping.FailForm;

import java.util.List;

public class FailFormEngine {
    /**
     * 写错误表单
     * @param code
     * @param result
     */
    public void setFailForm(String code, int result) {
        FailForm failForm = new FailForm();
        failForm.setResult(result);
        failForm.setCode(code);
        failForm.save();
    }

    public void setFailForm(String code, int result, String userId) {
        FailForm failForm = new FailForm();
        failForm.setResult(result);
        failForm.setCode(code);
        failForm.setUserid(userId);
        failForm.save();
    }

    public void setFailForm(String code, int result, String userid, String partId) {
        FailForm failForm = new FailForm();
        failForm.setResult(result);
        failForm.setCode(code);
        failForm.setUserid(userid);
        failForm.setPartid(partId);
        failForm.save();
    }

    public void setGroupFailForm(String groupid,String code, int result) {
        FailForm failForm = new FailForm();
        failForm.setGroup_id(groupid);
        failForm.setResult(result);
        failForm.setCode(code);
        failForm.save();
    }


    /**
     * 查询全部失败表单
     * @param userid
     * @return
     */
    public List<FailForm> getAllFormsWithUserId(String userid) throws Exception{
        // Declares throws Exception, so callers must handle failure here, whereas the two delete
        // methods catch and log their own.
        return FailForm.find(FailForm.class,"userid=?",userid);
    }

    /**
     * 根据用户ID删除失败的表单
     * @param userid
     */
    public void deleteFormsWithUserId(String userid) {
        try {
            // Failures are logged and swallowed, so the caller cannot tell whether anything was
            // deleted.
            FailForm.deleteAll(FailForm.class,"userid=?",userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deletePartFailForms(String userid, String partId) {
        try {
            // Removes only this user's rows for the given part.
            FailForm.deleteAll(FailForm.class, "userid=? and partid=?", userid, partId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
