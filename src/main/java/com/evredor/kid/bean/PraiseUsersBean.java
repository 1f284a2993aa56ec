package com.evredor.kid.bean;

/**
 * The users who praised a record; no caller reads its fields yet.
 */
public class PraiseUsersBean {
}
