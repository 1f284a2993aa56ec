package com.evredor.kid.bean.event;

/**
 * 登出事件
 */
public class LogoutEvent
{
}
