/*
 * Mutable copy of the login token with the same eleven fields as TokenModel. Only access_token and
 * user_id can be read back; the other nine fields have setters but no getters here.
 */
package com.imooc.lib_base.ft_login.model.user;

/**
 * The login token as TokenManager stores it (JSON under the "token" preference).
 */
public class TokenBean {

    private String access_token;
    private String token_type;
    private String refresh_token;
    private long expires_in;
    private String scope;
    private long tenant_id;
    private String license;
    private boolean active;
    private long dept_id;
    /**
     * An unset bean reads 0 for user_id, tenant_id and dept_id, false for active, and null for
     * access_token and the other strings, as Java defaults give.
     */
    private long user_id;
    private String username;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTenant_id(long tenant_id) {
        this.tenant_id = tenant_id;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDept_id(long dept_id) {
        this.dept_id = dept_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
