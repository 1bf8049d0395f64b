/*
 * Session-scoped JSF bean for the login form. The page binds accountName and password, and login()
 * asks the remote user facade to check them. On success it keeps the user in the bean and in
 * Caching, then redirects to a new incident.
 */
package managedbean;

import Caching.Caching;

import ejb.UserFacadeRemote;

import java.io.Serializable;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.UserJPA;

@ManagedBean(name = "LoginManagedBean")
@SessionScoped
public class LoginManagedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@EJB
	private UserFacadeRemote userRemote;

	public UserJPA currentUser;
	public String accountName;
	public String password;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String login() {
		// On failure currentUser is overwritten with null, so a stale user from an earlier login
		// in this session is dropped.
		currentUser = this.userRemote.login(accountName, password);
		if (currentUser == null) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Wrong account or password"));
			// The empty outcome leads to no other page, so the login form renders again with the
			// queued global message.
			return "";
		}
		Caching.setCurrentUser(currentUser);
		// faces-redirect makes the browser issue a fresh GET, so the address bar shows
		// incident.xhtml?idIncident=0.
		return "incident?faces-redirect=true&idIncident=0";
	}

}
