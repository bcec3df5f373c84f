/*
 * Copies the five login fields into a new User; device_id stays unset, and a null response throws
 * NullPointerException at the first getter.
 */
package com.belrevex.overseas.sdk.service.global.converter;

import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;

public class UserLoginResponseToUserConverter implements TypeConverter<UserLoginResponse, User> {
    @Override
    public User convert(UserLoginResponse value) {
        User user = new User();
        user.setUid(value.getUid());
        user.setUsername(value.getUsername());
        user.setAccessToken(value.getAccessToken());
        user.setChannel(value.getChannel());
        user.setChannelUid(value.getChannelUid());
        return user;
    }
}
