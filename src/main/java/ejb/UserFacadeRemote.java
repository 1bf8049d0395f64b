/*
 * Remote business interface for user login, registration, profile updates and user listings,
 * implemented by the stateless user facade.
 */
package ejb;

import java.util.List;

import javax.ejb.Remote;

import jpa.UserJPA;

@Remote
public interface UserFacadeRemote 
{
    public UserJPA login(String userAccount, String password);
    
    public boolean registerUser(UserJPA userJPA);

    public boolean updatePersonalData(UserJPA currentUser);

    public List<UserJPA> getUsers();
    
    public List<String> getusersAccounts();
    
}
