/*
 * JPA entity for one user row, keyed by account name. The mapping uses property access because the
 * annotations sit on getters. The table name quotes user, a reserved SQL word, inside the
 * incidentmanagementsystem schema.
 */
package jpa;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "incidentmanagementsystem.\"user\"")
public class UserJPA implements Serializable {
	private static final long serialVersionUID = 1L;
	private String accountName;
	private String password;
	private int supportLevel;
	private String name;
	private String surname;
	private String email;

	/**
	 * With property access the getter and setter pairs are what gets persisted, so the
	 * getsupportLevel and setsupportLevel spelling must stay a matching pair.
	 */
	@Id @Column(name = "\"accountName\"")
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
	/**
	 * Quoting keeps the mixed-case column name exact, where an unquoted identifier could be
	 * case-folded by the database.
	 */
	@Column(name = "\"supportLevel\"")
	public int getsupportLevel() {
		return supportLevel;
	}
	public void setsupportLevel(int supportLevel) {
		this.supportLevel = supportLevel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
