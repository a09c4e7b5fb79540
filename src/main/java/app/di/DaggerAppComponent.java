/*
 * Builds the app's dependency graph by hand. AppComponentBuilder creates AppComponentImpl, which
 * keeps app-wide bindings behind DoubleCheck providers over one id-switching provider. From it,
 * retainedBuilder() makes fragment components, their builder() makes activity components, and
 * activity components hand out ViewModelComponentBuilders whose components construct a fresh view
 * model on each get(). The app component's builder() makes service components that fill the
 * keyboard IME. Fields are set through static helpers (AppFieldInjector, DataStoreSetter,
 * ImeInjector), and every nested component keeps a reference to the one AppComponentImpl, so all
 * levels share its single instances.
 */
package app.di;

import android.app.Activity;
import android.app.Service;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.about.AboutViewModelLookup;
import app.appstart.AppStartViewModelKeyProvider;
import providers.DeviceIdProvider;
import providers.SdmDeviceIdProvider;
import providers.FilesPathProvider;
import app.data.RepositoryModule;
import app.data.StringListFactory;
import app.modules.BillingDataSourceFactory;
import app.modules.DataStoreDefaultsFactory;
import app.modules.DataStoreFactory;
import app.modules.DispatcherFactory;
import app.modules.StorageModule;
import app.onboarding.OnBoardingViewModelKeyProvider;
import app.pref.DataStoreRepository;
import app.purchase.DataBuffer;
import app.purchase.MakePurchaseViewModelKeyProvider;
import app.purchase.PurchaseRepository;
import logs.SendLogProvider;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import app.inject.ComponentHolder;
import app.inject.ComponentModule;
import builders.RetainedComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import com.garrobex.smkiap.MakePurchaseViewModel;
import com.norvalio.smkpro.App;
import com.norvalio.smkpro.activities.DataStoreSetter;
import com.norvalio.smkpro.activities.SelectLanguageActivity;
import com.norvalio.smkpro.activities.clip.ClipViewModel;
import com.norvalio.smkpro.activities.clip.ClipViewModelKeyProvider;
import com.norvalio.smkpro.activities.clip.ManageClipboardItemsActivity;
import com.norvalio.smkpro.activities.registration.RegistrationActivity;
import com.norvalio.smkpro.activities.registration.RegistrationViewModel;
import com.norvalio.smkpro.activities.registration.RegistrationViewModelKeyProvider;
import com.norvalio.smkpro.activities.scan.ManageScanHistoryActivity;
import com.norvalio.smkpro.activities.scan.ScanViewModel;
import com.norvalio.smkpro.activities.scan.ScanViewModelTag;
import com.norvalio.smkpro.nfc.MainViewModel;
import com.norvalio.smkpro.nfc.MainViewModelKey;
import com.norvalio.smkpro.nfc.NFCActivity;
import com.norvalio.smkpro.presentation.MainActivity;
import com.norvalio.smkpro.presentation.about.AboutViewModel;
import com.norvalio.smkpro.presentation.appstart.AppStartViewModel;
import com.norvalio.smkpro.presentation.iap.IapRemoteActivity;
import com.norvalio.smkpro.presentation.onboarding.OnBoardingViewModel;
import com.norvalio.smkpro.presentation.settings.SettingsActivity;
import com.norvalio.smkpro.presentation.settings.SettingsViewModel;
import com.norvalio.smkpro.presentation.settings.SettingsViewModelKeyProvider;
import com.norvalio.smkpro.services.ImeInjector;
import com.norvalio.smkpro.services.SmkProKeyboardIME;

import iap.store.BillingDataSource;
import iap.store.IapDataStoreRepository;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds only the static builder() and nested classes; the graph is reached through builder(), as
 * BaseApplication does.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent {

  // Each call returns a new, empty builder. setAppModule must be called before build2.
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  // Only appModule can be set from outside. The two other modules have no setter, so build2 always
  // creates them itself.
  public static final class AppComponentBuilder {
    private ApplicationContextModule appModule;

    private RepositoryModule repositoryModule;

    private StorageModule storageModule;

    private AppComponentBuilder() {
    }

    /**
     * checkNotNull throws NullPointerException at once for a null module, not later in build2.
     */
    public AppComponentBuilder setAppModule(ApplicationContextModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Fails with IllegalStateException when setAppModule was never called. Each call makes a
     * separate AppComponentImpl with its own singletons.
     */
    public AppComponent build2() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      return new AppComponentImpl(appModule, repositoryModule, storageModule);
    }
  }

  // Collects the two per-view-model inputs. A new instance comes from each
  // getHiltInternalFactoryFactory() or getViewModelComponentBuilder() call, and it carries the
  // shared app and fragment components.
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    /**
     * Holds the SavedStateHandle passed to savedStateHandle(...).
     */
    private SavedStateHandle savedStateRegistryOwner;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        FragmentComponentImpl fragmentComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    /**
     * Null is rejected here with NullPointerException rather than when build() runs.
     */
    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateRegistryOwner) {
      this.savedStateRegistryOwner = Preconditions.checkNotNull(savedStateRegistryOwner);
      return this;
    }

    /**
     * Set both setters before build(); each value goes through checkBuilderRequirement with its class
     * before the component is made.
     */
    @Override
    public ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateRegistryOwner, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // The new component gets the same app and fragment components as this builder, so its view
      // models read the app-wide single instances.
      return new ViewModelComponentImpl(appComponentImpl, fragmentComponentImpl, savedStateRegistryOwner, viewModelLifecycle);
    }
  }

  // Builds a service component. The Service given to service(...) reaches ServiceComponentImpl's
  // constructor, which does not store it.
  private static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private Service service;

    private ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponent build() {
      // Throws IllegalStateException when service(...) was not called first.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(appComponentImpl, service);
    }
  }

  // Made by FragmentComponentImpl.builder(). Every activity component it builds shares that
  // fragment component and the app component.
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        FragmentComponentImpl fragmentComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      // Throws IllegalStateException when activity(...) was not called before build().
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, fragmentComponentImpl, activity);
    }
  }

  // Builds the fragment component from a ComponentHolder; AppComponentImpl.retainedBuilder() creates one per call.
  private static final class FragmentComponentBuilder implements RetainedComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private ComponentHolder componentHolder;

    private FragmentComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * A null holder throws NullPointerException here, so build() never sees a null holder from
     * this path.
     */
    @Override
    public FragmentComponentBuilder bind(ComponentHolder componentHolder) {
      this.componentHolder = Preconditions.checkNotNull(componentHolder);
      return this;
    }

    @Override
    public FragmentComponent build() {
      // An unset holder makes build() throw IllegalStateException before the fragment component
      // exists.
      Preconditions.checkBuilderRequirement(componentHolder, ComponentHolder.class);
      return new FragmentComponentImpl(appComponentImpl, componentHolder);
    }
  }

  // Owns the three modules and every app-wide provider. SwitchingProvider reaches both through
  // appComponentImpl, so sibling bindings resolve to the same DoubleCheck-held instances.
  private static final class AppComponentImpl extends AppComponent {
    private final ApplicationContextModule appModule;

    private final RepositoryModule repositoryModule;

    private final StorageModule storageModule;

    /**
     * Self-reference handed to every nested provider and builder, so they can reach the modules
     * and the sibling provider fields.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Each provider field below is null until initialize assigns it, once, in the constructor.
     */
    private Provider<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>> dataStoreProvider;

    private Provider<FilesPathProvider> purchaseStoreProvider;

    private Provider<IapDataStoreRepository> iapDataStoreRepositoryProvider;

    private Provider<CoroutineScope> dispatcherProvider;

    private Provider<DataStoreRepository> settingsStoreProvider;

    private Provider<BillingDataSource> clipboardStoreProvider;

    private Provider<DataBuffer> billingDataSourceProvider;

    private Provider<PurchaseRepository> purchaseRepositoryProvider;

    private Provider<SendLogProvider> aboutRepositoryProvider;

    private Provider<List<String>> listOfStringProvider;

    /**
     * Nothing is constructed here. initialize only wraps SwitchingProviders, and each binding is
     * built on its first get().
     */
    private AppComponentImpl(ApplicationContextModule appModuleParam,
        RepositoryModule repositoryModuleParam,
        StorageModule storageModuleParam) {
      this.appModule = appModuleParam;
      this.storageModule = storageModuleParam;
      this.repositoryModule = repositoryModuleParam;

      initialize(appModuleParam, repositoryModuleParam, storageModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModuleParam,
        final RepositoryModule repositoryModuleParam,
        final StorageModule storageModuleParam) {
      // The assignment order need not follow dependencies, because a SwitchingProvider reads
      // sibling fields only inside get(), after the constructor has returned. DoubleCheck.provider
      // keeps the first result and returns it on later calls. For example, DataStoreRepository (id
      // 2) and IapDataStoreRepository (id 4) both get the one DataStore from id 1 and the one
      // CoroutineScope from id 3.
      this.dataStoreProvider = DoubleCheck.provider(new SwitchingProvider<androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>>(appComponentImpl, 1));
      this.purchaseStoreProvider = DoubleCheck.provider(new SwitchingProvider<FilesPathProvider>(appComponentImpl, 0));
      this.dispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(appComponentImpl, 3));
      this.settingsStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStoreRepository>(appComponentImpl, 2));
      this.iapDataStoreRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<IapDataStoreRepository>(appComponentImpl, 4));
      this.listOfStringProvider = DoubleCheck.provider(new SwitchingProvider<List<String>>(appComponentImpl, 7));
      this.clipboardStoreProvider = DoubleCheck.provider(new SwitchingProvider<BillingDataSource>(appComponentImpl, 6));
      this.billingDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<DataBuffer>(appComponentImpl, 8));
      // The first get() here pulls in BillingDataSource (6, which itself pulls 7 and 3), the scope
      // (3), IapDataStoreRepository (4, needing 1 and 3) and DataBuffer (8, needing 1 and 3).
      this.purchaseRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PurchaseRepository>(appComponentImpl, 5));
      // The log sender (9) reads the log server address from the data store (1).
      this.aboutRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SendLogProvider>(appComponentImpl, 9));
    }

    /**
     * Reached from BaseApplication.injectIfNecessary through the AppInjector cast.
     */
    @Override
    public void inject(App app) {
      injectApp(app);
    }

    /**
     * Order decides what each call builds. Trace: the first line creates only FilesPathProvider
     * (0). The second creates the DataStore (1), the scope (3) and DataStoreRepository (2). The
     * third builds only IapDataStoreRepository (4), reusing 1 and 3. The fourth builds the string
     * list (7), BillingDataSource (6), DataBuffer (8) and PurchaseRepository (5).
     */
    private App injectApp(App instance) {
      AppFieldInjector.injectPurchaseStore(instance, purchaseStoreProvider.get());
      AppFieldInjector.injectSettingsStore(instance, settingsStoreProvider.get());
      AppFieldInjector.injectClipboardRepository(instance, iapDataStoreRepositoryProvider.get());
      AppFieldInjector.injectScanRepository(instance, purchaseRepositoryProvider.get());
      return instance;
    }

    /**
     * Each call returns a new service component builder tied to this app component.
     */
    @Override
    public dagger.hilt.android.internal.builders.ServiceComponentBuilder builder() {
      return new ServiceComponentBuilder(appComponentImpl);
    }

    /**
     * Each call yields a new FragmentComponentBuilder. All fragment components built from it share
     * this component's single instances.
     */
    @Override
    public RetainedComponentBuilder retainedBuilder() {
      return new FragmentComponentBuilder(appComponentImpl);
    }

    // Creates the application-scoped binding selected by id.
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      /**
       * Ids come from initialize, one per provider field; the case comments below name the type
       * each id yields. The cast in get() is unchecked, so an id paired with the wrong field type
       * shows up only as a ClassCastException where the value is used.
       */
      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case asks ApplicationContextModule for the context again. Dependencies on other
        // bindings go through appComponentImpl's DoubleCheck providers, so they come back shared
        // rather than newly built.
        switch (id) {
          case 0: // providers.FilesPathProvider
          return (T) new FilesPathProvider(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 1: // DataStore<Preferences>
          return (T) DataStoreFactory.provide(appComponentImpl.storageModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), DataStoreDefaultsFactory.provide());

          case 2: // app.pref.DataStoreRepository
          // Same three inputs as id 4: the app context, the shared DataStore and the shared scope.
          return (T) new DataStoreRepository(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 3: // CoroutineScope
          return (T) DispatcherFactory.provide(appComponentImpl.storageModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 4: // iap.store.IapDataStoreRepository
          return (T) new IapDataStoreRepository(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 5: // app.purchase.PurchaseRepository
          // Its four arguments come from ids 6, 3, 4 and 8, in that order.
          return (T) new PurchaseRepository(appComponentImpl.clipboardStoreProvider.get(), appComponentImpl.dispatcherProvider.get(), appComponentImpl.iapDataStoreRepositoryProvider.get(), appComponentImpl.billingDataSourceProvider.get());

          case 6: // iap.store.BillingDataSource
          // The string list from id 7 is the only consumer of that binding shown here.
          return (T) new BillingDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.dispatcherProvider.get(), appComponentImpl.listOfStringProvider.get());

          case 7: // java.util.List<java.lang.String>
          // This is the only case that uses repositoryModule.
          return (T) StringListFactory.provide(appComponentImpl.repositoryModule);

          case 8: // app.purchase.DataBuffer
          // storageModule feeds ids 1, 3 and this one. The DataBuffer reuses the DataStore and
          // scope the repositories also hold.
          return (T) BillingDataSourceFactory.provide(appComponentImpl.storageModule, ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 9: // logs.SendLogProvider
          return (T) new SendLogProvider(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get());

          // Any id outside 0 to 9 throws AssertionError carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // View model level component. Its providers are not passed through DoubleCheck.provider, so every get()
  // constructs a new view model.
  private static final class ViewModelComponentImpl extends ViewModelComponent {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    /**
     * Self-reference so view model cases can call getBillingHelper() on this component.
     */
    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private Provider<AboutViewModel> aboutViewModelProvider;

    private Provider<AppStartViewModel> appStartViewModelProvider;

    private Provider<ClipViewModel> clipViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<MakePurchaseViewModel> makePurchaseViewModelProvider;

    private Provider<OnBoardingViewModel> onBoardingViewModelProvider;

    private Provider<RegistrationViewModel> registrationViewModelProvider;

    private Provider<ScanViewModel> scanViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        FragmentComponentImpl fragmentComponentImpl,
        SavedStateHandle savedStateRegistryOwnerParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
      this.initialize(savedStateRegistryOwnerParam, viewModelLifecycleParam);

    }

    /**
     * Returns a new SdmDeviceIdProvider, typed as DeviceIdProvider, on each call. AboutViewModel
     * and RegistrationViewModel therefore never share one.
     */
    private DeviceIdProvider getBillingHelper() {
      return new SdmDeviceIdProvider(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateRegistryOwnerParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 8 follow the same order as the map entries in getHiltViewModelMap and the cases
      // in SwitchingProvider.get(). None of these providers is memoized.
      this.aboutViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 0);
      this.appStartViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 1);
      this.clipViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 2);
      this.mainViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 3);
      this.makePurchaseViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 4);
      this.onBoardingViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 5);
      this.registrationViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 6);
      this.scanViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 7);
      this.settingsViewModelProvider = new SwitchingProvider<>(appComponentImpl, fragmentComponentImpl, viewModelComponentImpl, 8);
    }

    /**
     * Keys are the fully qualified names of the nine view models. The 9 passed to
     * builderWithExpectedSize equals the number of put(...) entries; change both together.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // A repeated key makes buildOrThrow throw IllegalArgumentException. The raw Provider casts
      // let the typed view model providers fit Provider<ViewModel>.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(9).put("com.norvalio.smkpro.presentation.about.AboutViewModel", ((Provider) aboutViewModelProvider)).put("com.norvalio.smkpro.presentation.appstart.AppStartViewModel", ((Provider) appStartViewModelProvider)).put("com.norvalio.smkpro.activities.clip.ClipViewModel", ((Provider) clipViewModelProvider)).put("com.norvalio.smkpro.nfc.MainViewModel", ((Provider) mainViewModelProvider)).put("com.garrobex.smkiap.MakePurchaseViewModel", ((Provider) makePurchaseViewModelProvider)).put("com.norvalio.smkpro.presentation.onboarding.OnBoardingViewModel", ((Provider) onBoardingViewModelProvider)).put("com.norvalio.smkpro.activities.registration.RegistrationViewModel", ((Provider) registrationViewModelProvider)).put("com.norvalio.smkpro.activities.scan.ScanViewModel", ((Provider) scanViewModelProvider)).put("com.norvalio.smkpro.presentation.settings.SettingsViewModel", ((Provider) settingsViewModelProvider)).buildOrThrow();
    }

    /**
     * Always empty, so no view model here is looked up through an assisted factory.
     */
    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<String, Object>of();
    }

    // Creates the view model selected by id.
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final FragmentComponentImpl fragmentComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          FragmentComponentImpl fragmentComponentImpl, ViewModelComponentImpl viewModelComponentImpl,
          int id) {
        this.appComponentImpl = appComponentImpl;
        this.fragmentComponentImpl = fragmentComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Every case uses new, so two get() calls for one id give two view models. App-level
        // inputs still come from the shared DoubleCheck providers.
        switch (id) {
          case 0: // com.norvalio.smkpro.presentation.about.AboutViewModel
          // Takes the log sender (app id 9), a fresh device id provider and the FilesPathProvider
          // (app id 0).
          return (T) new AboutViewModel(appComponentImpl.aboutRepositoryProvider.get(), viewModelComponentImpl.getBillingHelper(), appComponentImpl.purchaseStoreProvider.get());

          case 1: // com.norvalio.smkpro.presentation.appstart.AppStartViewModel
          return (T) new AppStartViewModel(appComponentImpl.iapDataStoreRepositoryProvider.get(), appComponentImpl.settingsStoreProvider.get());

          case 2: // com.norvalio.smkpro.activities.clip.ClipViewModel
          return (T) new ClipViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 3: // com.norvalio.smkpro.nfc.MainViewModel
          return (T) new MainViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.iapDataStoreRepositoryProvider.get());

          case 4: // com.garrobex.smkiap.MakePurchaseViewModel
          return (T) new MakePurchaseViewModel(appComponentImpl.purchaseRepositoryProvider.get());

          case 5: // com.norvalio.smkpro.presentation.onboarding.OnBoardingViewModel
          return (T) new OnBoardingViewModel(appComponentImpl.settingsStoreProvider.get());

          case 6: // com.norvalio.smkpro.activities.registration.RegistrationViewModel
          // Gets its own new device id provider plus the shared DataStoreRepository (app id 2).
          return (T) new RegistrationViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), viewModelComponentImpl.getBillingHelper(), appComponentImpl.settingsStoreProvider.get());

          case 7: // com.norvalio.smkpro.activities.scan.ScanViewModel
          return (T) new ScanViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.iapDataStoreRepositoryProvider.get());

          case 8: // com.norvalio.smkpro.presentation.settings.SettingsViewModel
          // Receives the DataStore itself (app id 1), the same instance the repositories wrap.
          return (T) new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get(), appComponentImpl.iapDataStoreRepositoryProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Fragment-level component. Its only binding is the ActivityRetainedLifecycle, returned by
  // createModule().
  private static final class FragmentComponentImpl extends FragmentComponent {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    /**
     * Wrapped in DoubleCheck, so repeated createModule() calls on one fragment component return
     * the same lifecycle, while each other FragmentComponentImpl gets its own.
     */
    private Provider<ActivityRetainedLifecycle> componentProvider;

    private FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ComponentHolder componentHolderParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(componentHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ComponentHolder componentHolderParam) {
      this.componentProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponentImpl, fragmentComponentImpl, 0));
    }

    /**
     * Each activity component built here carries this fragment component into its view model
     * builders.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder builder() {
      return new ActivityComponentBuilder(appComponentImpl, fragmentComponentImpl);
    }

    /**
     * Repeat calls return the lifecycle created on the first call.
     */
    @Override
    public ActivityRetainedLifecycle createModule() {
      return componentProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final FragmentComponentImpl fragmentComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          FragmentComponentImpl fragmentComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.fragmentComponentImpl = fragmentComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // ActivityRetainedLifecycle
          // Runs at most once per fragment component, because its only caller is the
          // DoubleCheck-wrapped componentProvider.
          return (T) ComponentModule.createComponent();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // One per activity, built by ActivityComponentBuilder. It reads the app singletons through
  // appComponentImpl and passes the fragment component on to each ViewModelComponentBuilder it
  // creates.
  private static final class ActivityComponentImpl extends ActivityComponent {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(AppComponentImpl appComponentImpl,
        FragmentComponentImpl fragmentComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;

    }

    @Override
    public void injectSelectLanguageActivity(SelectLanguageActivity selectLanguageActivity) {
      injectSelectLanguageActivity2(selectLanguageActivity);
    }

    /**
     * Sets the shared DataStore (app id 1) on the activity through DataStoreSetter, the only
     * activity field this component fills.
     */
    private SelectLanguageActivity injectSelectLanguageActivity2(SelectLanguageActivity instance) {
      DataStoreSetter.setDataStore(instance, appComponentImpl.dataStoreProvider.get());
      return instance;
    }

    /**
     * Pairs the key set from getViewModelKeys() with a new view model builder for this activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(appComponentImpl, fragmentComponentImpl));
    }

    /**
     * Nine keys, one from each view model's key provider, matching the nine entries in
     * ViewModelComponentImpl.getHiltViewModelMap(). The first six go as separate arguments and the last three in an
     * array; a new view model needs a key here and an entry there.
     */
    @Override
    public Set<String> getViewModelKeys() {
      // ImmutableSet drops duplicates, so two key providers returning the same string would leave
      // fewer than nine keys.
      return ImmutableSet.of(AboutViewModelLookup.provide(), AppStartViewModelKeyProvider.provide(), ClipViewModelKeyProvider.provide(),
          MainViewModelKey.provide(), MakePurchaseViewModelKeyProvider.provide(), OnBoardingViewModelKeyProvider.provide(),
          new String[]{RegistrationViewModelKeyProvider.provide(), ScanViewModelTag.provide(),
          SettingsViewModelKeyProvider.provide()});
    }

    /**
     * Nothing is set on this activity, and the same holds for the other inject methods below with
     * empty bodies.
     */
    @Override
    public void injectRegistrationActivity(RegistrationActivity activity) {
    }

    @Override
    public void injectActivity(NFCActivity activity) {
    }

    @Override
    public void injectManageScanHistoryActivity(ManageScanHistoryActivity activity) {
    }

    @Override
    public void injectManageClipboardItemsActivity(ManageClipboardItemsActivity activity) {
    }

    @Override
    public void injectIapRemoteActivity(IapRemoteActivity activity) {
    }

    @Override
    public void injectActivity(SettingsActivity activity) {
    }

    /**
     * Returns a new view model builder, like getHiltInternalFactoryFactory() but without the key set.
     */
    @Override
    public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelComponentBuilder(appComponentImpl, fragmentComponentImpl);
    }

    @Override
    public void injectMainActivity(MainActivity activity) {
    }
  }

  // One per Service instance, built through ServiceComponentBuilder from the app component's
  // builder().
  private static final class ServiceComponentImpl extends ServiceComponent {
    private final AppComponentImpl appComponentImpl;

    private final ServiceComponentImpl serviceComponentImpl = this;

    private ServiceComponentImpl(AppComponentImpl appComponentImpl, Service serviceParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(SmkProKeyboardIME smkProKeyboardIME) {
      injectSmkProKeyboardIME(smkProKeyboardIME);
    }

    private SmkProKeyboardIME injectSmkProKeyboardIME(SmkProKeyboardIME instance) {
      // The IME receives the same DataStoreRepository (app id 2) and IapDataStoreRepository (app
      // id 4) instances that App gets in injectApp.
      ImeInjector.injectDataStoreRepository(instance, appComponentImpl.settingsStoreProvider.get());
      ImeInjector.injectIapDataStore(instance, appComponentImpl.iapDataStoreRepositoryProvider.get());
      return instance;
    }
  }
}
