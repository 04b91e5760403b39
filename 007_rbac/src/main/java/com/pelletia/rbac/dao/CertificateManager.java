package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;

import javax.security.cert.X509Certificate;

/**
 * Uses javax.security.cert.X509Certificate, not java.security.cert.X509Certificate, and the two
 * types cannot be used in place of each other.
 */
public interface CertificateManager {

    X509Certificate getCACert() throws DataAccessException;

    String getUserId(String userCert) throws DataAccessException,
            ObjectNotExistException;

    boolean userCertExist(String userCert) throws DataAccessException;
}
