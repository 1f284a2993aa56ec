package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

/**
 * 语言表。KuyuApplication.initTable 建表；代码中没有读写它的字段，表中只有 ID 列
 */
public class Language extends SugarRecord<Language> {
}
