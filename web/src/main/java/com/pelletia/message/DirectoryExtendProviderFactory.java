/*
 * Keeps one lazily created, process-wide factory that turns provider ids into
 * DirectoryExtendProvider instances. Each id is treated as a class name, instantiated through its
 * no-argument constructor and cached per id in a map. Both entry points are synchronized, so
 * concurrent callers share one factory and the map is only touched under its lock.
 */
package com.pelletia.message;

import java.util.HashMap;
import java.util.Map;

public class DirectoryExtendProviderFactory {
	private static DirectoryExtendProviderFactory instance = null;
	
	private Map providers = new HashMap();

	public synchronized DirectoryExtendProvider getDirectoryExtendProvider(String providerId) throws MessageException {
		DirectoryExtendProvider provider = (DirectoryExtendProvider) providers.get(providerId);
		if (provider == null) {
			Object o = null;
			try {
				o = Class.forName(providerId).newInstance();
				if (o instanceof DirectoryExtendProvider) {
					provider = (DirectoryExtendProvider) o;
					providers.put(providerId, provider);
				}
				else {
					// A class that loads but is not a provider is not cached, so every later call
					// for that id loads and instantiates it again before failing.
					throw new MessageException("class identified by:" + providerId + " is not type of DirectoryExtendProvider");
				}
			}
			catch (ClassNotFoundException e) {
				throw new MessageException(e);
			}
			catch (IllegalAccessException e) {
				throw new MessageException(e);
			}
			catch (InstantiationException e) {
				throw new MessageException(e);
			}
		}

		return provider;
	}

	public static synchronized DirectoryExtendProviderFactory getDirectoryExtendProviderFactory() {
		if (instance == null) {
			instance = new DirectoryExtendProviderFactory();
		}
		return instance;
	}

}
