/*
 * Service-level component type; ServiceComponentImpl implements ServiceInjector's inject for the
 * keyboard IME.
 */
package app.di;

import com.norvalio.smkpro.services.ServiceInjector;

public abstract class ServiceComponent implements ServiceInjector,
     dagger.hilt.android.components.ServiceComponent,
    dagger.hilt.internal.GeneratedComponent {
}
