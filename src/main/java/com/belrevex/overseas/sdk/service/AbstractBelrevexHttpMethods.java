/*
 * Base for the HTTP methods: keeps the channel id, product id and current user for subclasses, and
 * classifies login names by pattern.
 */
package com.belrevex.overseas.sdk.service;

import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.util.AccountType;

import java.util.regex.Pattern;

public abstract class AbstractBelrevexHttpMethods implements BelrevexHttpMethodsInterface {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /**
     * Optional leading plus, then 6 to 15 digits: "+1234567" matches, "12-3456" does not.
     */
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{6,15}");

    protected String channelId;
    protected String productId;
    protected User user;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public AccountType checkLoginType(String userName) {
        if (userName != null && EMAIL.matcher(userName).matches()) {
            return AccountType.EMAIL;
        }
        if (userName != null && PHONE.matcher(userName).matches()) {
            return AccountType.PHONE;
        }
        return AccountType.ACCOUNT;
    }
}
