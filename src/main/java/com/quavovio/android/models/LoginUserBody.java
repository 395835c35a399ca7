/*
 * Request body for a login call. Gson writes it under the keys type, login and password.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.LoginActionType;

public class LoginUserBody {

	@Expose
	@SerializedName("type")
	private LoginActionType loginType;

	@Expose
	@SerializedName("login")
	private String login;

	@Expose
	@SerializedName("password")
	private String password;

	/**
	 * Leaves all three fields null. Gson skips null fields unless configured otherwise, so an
	 * unfilled body serializes to an empty object.
	 */
	public LoginUserBody() {
		this(null,null, null);
	}

	public LoginUserBody(LoginActionType loginType, String login, String password) {
		this.loginType = loginType;
		this.login = login;
		this.password = password;
	}

	public LoginActionType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginActionType loginType) {
		this.loginType = loginType;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
