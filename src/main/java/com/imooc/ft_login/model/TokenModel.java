/*
 * Read-only holder of a login token answer: the access and refresh tokens, their type, lifetime
 * and scope, and the tenant, department, user and licence data sent with them. It fills the
 * IHttpResult contract so the network layer can pass it to a callback as it is. Its eleven fields
 * match TokenBean's field for field, and it has no setters.
 */
package com.imooc.ft_login.model;

import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * The OAuth token the /auth/ endpoints answer unwrapped; it stands as the result handed to the callback.
 */
public class TokenModel implements IHttpResult {

    private String access_token;
    private String token_type;
    private String refresh_token;
    /**
     * Lifetime kept as a long in whatever unit the server sends; nothing here converts it.
     */
    private long expires_in;
    private String scope;
    private long tenant_id;
    private String license;
    private boolean active;
    private long dept_id;
    private long user_id;
    private String username;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }

    public long getTenant_id() {
        return tenant_id;
    }

    public String getLicense() {
        return license;
    }

    public boolean isActive() {
        return active;
    }

    public long getDept_id() {
        return dept_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    /**
     * A token answer carries no extra count.
     */
    @Override
    public int getResNum() {
        return 0;
    }
}
