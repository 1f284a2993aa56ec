package com.evredor.orm.dsl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 在实体类中加了该注解的字段,将不会在数据库中创建字段
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Ignore {
}
