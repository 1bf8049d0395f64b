package Caching;

import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;

import jpa.UserJPA;

@RequestScoped
public class Caching_2 {

    public static final String currentUser = "currentUser";


    public Caching_2() 
    {
        
    }
    public static UserJPA getCurrentUser() 
    {
        return (UserJPA) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(currentUser);
    }

    public static void setCurrentUser(UserJPA currentUser) 
    {
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put(Caching_2.currentUser, currentUser);
    }
    
    
}
