package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;

import java.security.cert.X509Certificate;

/**
 * Uses java.security.cert.X509Certificate: the javax.security.cert one it used has no implementation
 * in Java 17 (getInstance fails with ClassNotFoundException).
 */
public interface CertificateManager {

    X509Certificate getCACert() throws DataAccessException;

    String getUserId(String userCert) throws DataAccessException,
            ObjectNotExistException;

    boolean userCertExist(String userCert) throws DataAccessException;
}
