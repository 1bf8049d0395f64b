/*
 * Stores and reads the logged-in user in the JSF session map under one shared key, so the user
 * stays available across requests of the same session.
 */
package Caching;

import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;

import jpa.UserJPA;

@RequestScoped
public class Caching {

    public static final String currentUser = "currentUser";


    public Caching() 
    {
        
    }
    public static UserJPA getCurrentUser() 
    {
        // Returns null when no user has been stored in this session yet.
        return (UserJPA) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(currentUser);
    }

    public static void setCurrentUser(UserJPA currentUser) 
    {
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put(Caching.currentUser, currentUser);
    }
    
    
}
