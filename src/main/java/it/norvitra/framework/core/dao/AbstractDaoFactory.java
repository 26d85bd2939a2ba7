package it.norvitra.framework.core.dao;

/**
 * Classe per la creazione dei DAO
 * 
 *
 */
public class AbstractDaoFactory {

}
