/*
 * Remote business interface through which clients save, search and fetch incidents, implemented by
 * the stateless incident facade.
 */
package ejb;

import java.util.List;

import javax.ejb.Remote;

import jpa.IncidentJPA;

@Remote
public interface IncidentFacadeRemote 
{

    public IncidentJPA SaveIncident(IncidentJPA incidentJPA);
    
    public List<IncidentJPA> SearchIncidents(IncidentJPA criteria, boolean allin);
    
    public IncidentJPA GetIncidentByIncidentId(int idIncident);
    
}
