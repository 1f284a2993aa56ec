package com.evredor.kid.bean.event;

/**
 * 更新班级信息事件
 */
public class UpdateClassEvent
{
}
