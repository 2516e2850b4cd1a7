/*
 * Holds token, userId, head and name; RequestInterceptor sends token as auth-token.
 */
package com.dravalia.farmer.preference;

import net.duohuo.core.util.Preference;

public class UserPreference extends Preference {
    public String token;
    public String userId;
    public String head;
    public String name;

}
