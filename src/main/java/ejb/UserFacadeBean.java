/*
 * Stateless EJB for user accounts keyed by account name: login check, registration, profile
 * update, and listing of users or their account names, all through an injected entity manager.
 */
package ejb;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import jpa.UserJPA;

@Stateless
public class UserFacadeBean implements UserFacadeRemote
{

    @PersistenceContext(unitName="incidentmanagementsystem")     
    private EntityManager entman;       // Instanciamos el entity manager


    @Override
    public UserJPA login(String userAccount, String password) {
        
        // The account name is the primary key; a missing account and a wrong password both yield
        // null, so callers cannot tell them apart.
        UserJPA user = entman.find(UserJPA.class, userAccount);
        
        if (user != null && password.equals(user.getPassword())) 
        {
            return user;
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean registerUser(UserJPA userJPA) 
    {
        UserJPA user = entman.find(UserJPA.class, userJPA.getAccountName());
        
        // Inserts only when no user holds that account name; a duplicate returns false and changes
        // nothing.
        if (user == null) 
        {
            entman.persist(userJPA);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean updatePersonalData(UserJPA userJPA) 
    {
        UserJPA user = entman.find(UserJPA.class, userJPA.getAccountName());
        
        // Copies the six fields into a fresh object; merge writes them onto the row with that
        // account name, inserting one if absent, and the method returns true either way.
        UserJPA currentUser = new UserJPA();
        currentUser.setAccountName(userJPA.getAccountName());
        currentUser.setPassword(userJPA.getPassword());
        currentUser.setsupportLevel(userJPA.getsupportLevel());
        currentUser.setName(userJPA.getName());
        currentUser.setSurname(userJPA.getSurname());
        currentUser.setEmail(userJPA.getEmail());
        
        // merge actualiza el usuario existente en lugar de intentar crear uno duplicado
        entman.merge(currentUser);
        return true;
    }

    @Override
    public List<UserJPA> getUsers() 
    {
        return ( entman.createQuery("SELECT user FROM UserJPA user").getResultList() );
    }

    @Override
    public List<String> getusersAccounts() 
    {
        return entman
              .createQuery("SELECT user.accountName FROM UserJPA user", String.class)
              .getResultList();
    }

    
    
   
}
