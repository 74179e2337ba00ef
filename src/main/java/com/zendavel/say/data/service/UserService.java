package com.zendavel.say.data.service;

/**
 * UserService.java
 * SayAdnroid
 * <p/>
 * Description: 用户管理服务
 */
public interface UserService {
}
