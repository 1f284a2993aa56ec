package com.evredor.kid.DB.Mapping;

import com.evredor.orm.SugarRecord;

/**
 * 用户登录记录表。KuyuApplication.initTable 建表；代码中没有读写它的字段，表中只有 ID 列
 */
public class UserLoginRec extends SugarRecord<UserLoginRec> {
}
