/*
 * Stateless EJB that saves, searches and fetches incidents through a container-injected JPA entity
 * manager. Saving either inserts a new incident with its first historical entry or, for an
 * existing id, copies status and support level onto the stored incident and appends the caller's
 * newest historical entry. Searching builds a criteria query from the non-zero fields of an
 * example incident and returns the matches in a fixed order.
 */
package ejb;

import enums.Status;

import java.util.LinkedList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import jpa.IncidentJPA;

@Stateless
public class IncidentFacadeBean implements IncidentFacadeRemote 
{
    @PersistenceContext(unitName="incidentmanagementsystem")
    private EntityManager entman;       // Instanciamos el entity manager

    @Override
    public IncidentJPA SaveIncident(IncidentJPA incidentJPA) 
    {
        
       // Comprobamos si se trata de un objeto nuevo
        if (incidentJPA.getIdIncident() == 0) 
        {
            entman.persist(incidentJPA);       // creará una incidencia nueva en la BD
            // The caller must attach a historical entry before saving a new incident, since an
            // empty list makes get(0) throw IndexOutOfBoundsException.
            entman.persist(incidentJPA.getHistoricalData().get(0));        // creará un item historico asociado a la incidencia
        } 
        else     //MODIFICAR
        {       
            
            // find returns a managed entity, so the setters below take effect on commit; only
            // status and support level are copied, and the argument's other fields are ignored.
            IncidentJPA prvIncidentJPA = entman.find(IncidentJPA.class, incidentJPA.getIdIncident());   // Buscamos este objeto en la BD por su PK
            prvIncidentJPA.setStatus(incidentJPA.getStatus());
            prvIncidentJPA.setSupportLevel(incidentJPA.getSupportLevel());
            //actualizamos el objeto en la BD con la información contenida en el objeto incidentJPA pasado por parámetro
            entman.persist(prvIncidentJPA);         
            // Only the last entry of the caller's history is appended; with three entries, the
            // third is added and then persisted as a new row.
            prvIncidentJPA.getHistoricalData().add(incidentJPA.getHistoricalData().get(incidentJPA.getHistoricalData().size() - 1));
            entman.persist(prvIncidentJPA.getHistoricalData().get(prvIncidentJPA.getHistoricalData().size() - 1));
            
        }
        // Returns the caller's object, not the managed copy loaded for an update.
        return incidentJPA;
    }

    @Override
    public List<IncidentJPA> SearchIncidents(IncidentJPA criteria, boolean allin) 
    {
        CriteriaBuilder cb = entman.getCriteriaBuilder();
        CriteriaQuery<IncidentJPA> criteriaQuery = cb.createQuery(IncidentJPA.class);

        Root<IncidentJPA> incidentRoot = criteriaQuery.from(IncidentJPA.class);
        //Generar Criterios
        List<Predicate> criteriaList = new LinkedList<Predicate>();

        // Zero means no filter for support level, priority and status, so all-zero criteria with
        // allin false and no user match every incident.
        if (criteria.getSupportLevel() != 0) 
        {
            criteriaList.add(cb.and(cb.equal(incidentRoot.get("supportLevel"), criteria.getSupportLevel())));
        }
        if (criteria.getPriority() != 0) 
        {
            criteriaList.add(cb.and(cb.equal(incidentRoot.get("priority"), criteria.getPriority())));
        }

        // allin overrides the status field and restricts results to Solved or InProgress, whatever
        // status the criteria holds.
        if (allin) 
        {
            criteriaList.add(cb.or(cb.equal(incidentRoot.get("status"), Status.Solved.getValue()), cb.equal(incidentRoot.get("status"), Status.InProgress.getValue())));
        }
        else
        {
            if(criteria.getStatus() != 0)
            {
                criteriaList.add(cb.and(cb.equal(incidentRoot.get("status"), criteria.getStatus())));
            }
        }
        if (criteria.getUserJPA()!= null) 
        {
            // An empty account name counts as no user filter.
            if(!criteria.getUserJPA().getAccountName().equals(""))
            {
                criteriaList.add(cb.and(cb.equal(incidentRoot.get("userJPA").get("accountName"), criteria.getUserJPA().getAccountName())));
            }
        }
        
        //Pasamos de la lista de criterios a una lista de predicados
        Predicate[] predicates = new Predicate[criteriaList.size()];
        criteriaList.toArray(predicates);
        // where joins the predicates with AND, and an empty array leaves the query unrestricted.
        criteriaQuery.where(predicates);
        // Oldest creation date comes first, with ties broken by higher priority first.
        criteriaQuery.orderBy(cb.asc(incidentRoot.get("creationDate")),cb.desc(incidentRoot.get("priority")));

        return entman.createQuery(criteriaQuery).getResultList();
    }

    @Override
    public IncidentJPA GetIncidentByIncidentId(int idIncident) 
    {
       
        // Takes the first row of the list, so an unknown id throws IndexOutOfBoundsException
        // instead of returning null.
        return (IncidentJPA)entman.createQuery("from IncidentJPA b " +          // busca la incidencia por su id
                                            "WHERE b.idIncident = :idIncident")
                
                                            .setParameter("idIncident", idIncident)                                              // aplica el criterio: IdIncident
                                           
                                            .getResultList()
                                            .get(0);
                                     
    }
       
}
