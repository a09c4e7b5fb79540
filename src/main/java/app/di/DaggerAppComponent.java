package app.di;

import J7.w_2;
import J7.z_2;

import android.app.Activity;
import android.app.Service;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.about.AboutViewModelLookup;
import app.appstart.AppStartViewModelKeyProvider;
import app.billing.BillingHelper;
import app.billing.PurchaseStore;
import app.data.RepositoryModule;
import app.data.StringListFactory;
import app.modules.BillingDataSourceFactory;
import app.modules.DataStoreDefaultsFactory;
import app.modules.DataStoreFactory;
import app.modules.DispatcherFactory;
import app.modules.IapServiceFactory;
import app.modules.MainRepositoryFactory;
import app.modules.NetworkModule;
import app.modules.PurchaseClientFactory;
import app.modules.StorageModule;
import app.onboarding.OnBoardingViewModelKeyProvider;
import app.pref.DataStoreRepository;
import app.purchase.BillingDataSource;
import app.purchase.MakePurchaseViewModelKeyProvider;
import app.purchase.PurchaseRepository;
import app.repository.AboutRepository;

import c4.C_2;
import c4.u_2;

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

import iap.store.ClipboardRepository;
import iap.store.IapDataStoreRepository;

import java.util.List;
import java.util.Map;
import java.util.Set;

import m8.t_2;

import q7.J_2;

/**
 * Builds the application, fragment, activity, view model and service components. Every child
 * component keeps a reference to AppComponentImpl and reads its provider fields directly, so all
 * levels reach app-level bindings through the same provider objects.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent {

  // Used by BaseApplication, which calls setAppModule and then build2.
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  public static final class AppComponentBuilder {
    /**
     * Only this module has a setter. The other three are never assigned before build2, so each
     * build2 call creates new ones.
     */
    private K6.a_2 appModule;

    private NetworkModule networkModule;

    private RepositoryModule repositoryModule;

    private StorageModule storageModule;

    private AppComponentBuilder() {
    }

    public AppComponentBuilder setAppModule(K6.a_2 appModule) {
      this.appModule = N6.b_2.b(appModule);
      return this;
    }

    /**
     * Fills in the three argument-free modules when they are null, then hands all four to
     * AppComponentImpl, whose constructor creates every app-level provider.
     */
    public AppComponent build2() {
      N6.b_2.a(appModule, K6.a_2.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      return new AppComponentImpl(appModule, networkModule, repositoryModule, storageModule);
    }
  }

  // Builds a view model component from a SavedStateHandle and a lifecycle object, tied to the app
  // and fragment components this builder was created with.
  private static final class ViewModelComponentBuilder implements H6.d_2 {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private SavedStateHandle savedStateRegistryOwner;

    private E6.c_2 viewModelLifecycle;

    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        FragmentComponentImpl fragmentComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder a(E6.c_2 viewModelLifecycle) {
      this.viewModelLifecycle = N6.b_2.b(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder b(SavedStateHandle savedStateRegistryOwner) {
      this.savedStateRegistryOwner = N6.b_2.b(savedStateRegistryOwner);
      return this;
    }

    /**
     * Set both a(...) and b(...) before build(); each value goes through N6.b_2.a with its class
     * before the component is made.
     */
    @Override
    public ViewModelComponent build() {
      N6.b_2.a(savedStateRegistryOwner, SavedStateHandle.class);
      N6.b_2.a(viewModelLifecycle, E6.c_2.class);
      return new ViewModelComponentImpl(appComponentImpl, fragmentComponentImpl, savedStateRegistryOwner, viewModelLifecycle);
    }
  }

  // Builds a service component. The Service given to a(...) reaches ServiceComponentImpl's
  // constructor, which does not store it.
  private static final class ServiceComponentBuilder implements H6.c_2 {
    private final AppComponentImpl appComponentImpl;

    private Service service;

    private ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ServiceComponentBuilder a(Service service) {
      this.service = N6.b_2.b(service);
      return this;
    }

    @Override
    public ServiceComponent build() {
      N6.b_2.a(service, Service.class);
      return new ServiceComponentImpl(appComponentImpl, service);
    }
  }

  // Builds an activity component on top of a fragment component; the Activity is passed to the
  // constructor but not stored.
  private static final class ActivityComponentBuilder implements H6.a_2 {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        FragmentComponentImpl fragmentComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = N6.b_2.b(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      N6.b_2.a(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, fragmentComponentImpl, activity);
    }
  }

  // Builds the fragment component from a J6.f_2 holder; AppComponentImpl.c() creates one per call.
  private static final class FragmentComponentBuilder implements H6.b_2 {
    private final AppComponentImpl appComponentImpl;

    private J6.f_2 componentHolder;

    private FragmentComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public FragmentComponentBuilder a(J6.f_2 componentHolder) {
      this.componentHolder = N6.b_2.b(componentHolder);
      return this;
    }

    @Override
    public FragmentComponent build() {
      N6.b_2.a(componentHolder, J6.f_2.class);
      return new FragmentComponentImpl(appComponentImpl, componentHolder);
    }
  }

  // Application-level component. Each provider field wraps a SwitchingProvider whose id picks one
  // binding, and every child component fetches app-level dependencies from these fields.
  private static final class AppComponentImpl extends AppComponent {
    private final K6.a_2 appModule;

    private final NetworkModule networkModule;

    private final RepositoryModule repositoryModule;

    private final StorageModule storageModule;

    /**
     * Self-reference passed to each SwitchingProvider, so a case can read sibling provider fields
     * and the modules.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Filled in by initialize. SwitchingProvider reads these fields when get() runs, so each must
     * be assigned before anything calls get().
     */
    private P6.a_2<z1.g_2<D1.f_2>> dataStoreProvider;

    private P6.a_2<PurchaseStore> purchaseStoreProvider;

    private P6.a_2<IapDataStoreRepository> iapDataStoreRepositoryProvider;

    private P6.a_2<J_2> dispatcherProvider;

    private P6.a_2<DataStoreRepository> settingsStoreProvider;

    private P6.a_2<ClipboardRepository> clipboardStoreProvider;

    private P6.a_2<BillingDataSource> billingDataSourceProvider;

    private P6.a_2<PurchaseRepository> purchaseRepositoryProvider;

    private P6.a_2<AboutRepository> aboutRepositoryProvider;

    private P6.a_2<t_2> purchaseClientProvider;

    private P6.a_2<z_2> iapServiceProvider;

    private P6.a_2<w_2> mainRepositoryProvider;

    private P6.a_2<List<String>> listOfStringProvider;

    /**
     * The modules are stored before initialize; SwitchingProvider cases read them through
     * appComponentImpl whenever get() runs.
     */
    private AppComponentImpl(K6.a_2 appModuleParam,
        NetworkModule networkModuleParam,
        RepositoryModule repositoryModuleParam,
        StorageModule storageModuleParam) {
      this.appModule = appModuleParam;
      this.storageModule = storageModuleParam;
      this.repositoryModule = repositoryModuleParam;
      this.networkModule = networkModuleParam;

      initialize(appModuleParam, networkModuleParam, repositoryModuleParam, storageModuleParam);

    }

    /**
     * Assignment order here is free, since no get() runs during initialize; id 2 is registered
     * after id 3 even though case 2 needs 3. Every id must match a case in
     * SwitchingProvider.get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final K6.a_2 appModuleParam,
        final NetworkModule networkModuleParam, final RepositoryModule repositoryModuleParam,
        final StorageModule storageModuleParam) {
      this.dataStoreProvider = N6.a_2.a(new SwitchingProvider<z1.g_2<D1.f_2>>(appComponentImpl, 1));
      this.purchaseStoreProvider = N6.a_2.a(new SwitchingProvider<PurchaseStore>(appComponentImpl, 0));
      this.dispatcherProvider = N6.a_2.a(new SwitchingProvider<J_2>(appComponentImpl, 3));
      this.settingsStoreProvider = N6.a_2.a(new SwitchingProvider<DataStoreRepository>(appComponentImpl, 2));
      this.iapDataStoreRepositoryProvider = N6.a_2.a(new SwitchingProvider<IapDataStoreRepository>(appComponentImpl, 4));
      this.listOfStringProvider = N6.a_2.a(new SwitchingProvider<List<String>>(appComponentImpl, 7));
      this.clipboardStoreProvider = N6.a_2.a(new SwitchingProvider<ClipboardRepository>(appComponentImpl, 6));
      this.billingDataSourceProvider = N6.a_2.a(new SwitchingProvider<BillingDataSource>(appComponentImpl, 8));
      this.purchaseRepositoryProvider = N6.a_2.a(new SwitchingProvider<PurchaseRepository>(appComponentImpl, 5));
      // Ids 12, 11 and 10 form a chain: the purchase client (10) needs the IAP service (11), which
      // needs the main repository (12).
      this.mainRepositoryProvider = N6.a_2.a(new SwitchingProvider<w_2>(appComponentImpl, 12));
      this.iapServiceProvider = N6.a_2.a(new SwitchingProvider<z_2>(appComponentImpl, 11));
      this.purchaseClientProvider = N6.a_2.a(new SwitchingProvider<t_2>(appComponentImpl, 10));
      // The about repository (9) needs the purchase client, so its first get() builds ids 10, 11
      // and 12 as well.
      this.aboutRepositoryProvider = N6.a_2.a(new SwitchingProvider<AboutRepository>(appComponentImpl, 9));
    }

    @Override
    public void inject(App app) {
      injectApp(app);
    }

    /**
     * The purchase store, settings store and IAP data store each reach dataStoreProvider; the
     * purchase repository additionally pulls clipboard, dispatcher, IAP data store and billing
     * providers.
     */
    private App injectApp(App instance) {
      AppFieldInjector.injectPurchaseStore(instance, purchaseStoreProvider.get());
      AppFieldInjector.injectSettingsStore(instance, settingsStoreProvider.get());
      AppFieldInjector.injectClipboardRepository(instance, iapDataStoreRepositoryProvider.get());
      AppFieldInjector.injectScanRepository(instance, purchaseRepositoryProvider.get());
      return instance;
    }

    /**
     * Builders are created new on every call, each tied to this component.
     */
    @Override
    public H6.c_2 a() {
      return new ServiceComponentBuilder(appComponentImpl);
    }

    @Override
    public H6.b_2 c() {
      return new FragmentComponentBuilder(appComponentImpl);
    }

    // Creates the application-scoped binding selected by id.
    private static final class SwitchingProvider<T> implements P6.a_2<T> {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      /**
       * Each case constructs its binding and fetches dependencies through the other provider
       * fields. A case must not lead back to its own id, directly or through others, or get()
       * would re-enter itself.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // app.billing.PurchaseStore
          // Needs the data store, id 1.
          return (T) new PurchaseStore(K6.b_2.a(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get());

          case 1: // z1.g_2<D1.f_2>
          return (T) DataStoreFactory.provide(appComponentImpl.storageModule, K6.b_2.a(appComponentImpl.appModule), DataStoreDefaultsFactory.provide());

          case 2: // app.pref.DataStoreRepository
          // Takes the same data store (1) and dispatcher (3) as IapDataStoreRepository (4).
          return (T) new DataStoreRepository(K6.b_2.a(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 3: // q7.J_2
          return (T) DispatcherFactory.provide(appComponentImpl.storageModule, K6.b_2.a(appComponentImpl.appModule));

          case 4: // iap.store.IapDataStoreRepository
          return (T) new IapDataStoreRepository(K6.b_2.a(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 5: // app.purchase.PurchaseRepository
          // Depends on ids 6, 3, 4 and 8; through those it also reaches 7 and 1, so a first get()
          // here touches six other bindings.
          return (T) new PurchaseRepository(appComponentImpl.clipboardStoreProvider.get(), appComponentImpl.dispatcherProvider.get(), appComponentImpl.iapDataStoreRepositoryProvider.get(), appComponentImpl.billingDataSourceProvider.get());

          case 6: // iap.store.ClipboardRepository
          return (T) new ClipboardRepository(K6.b_2.a(appComponentImpl.appModule), appComponentImpl.dispatcherProvider.get(), appComponentImpl.listOfStringProvider.get());

          case 7: // java.util.List<java.lang.String>
          return (T) StringListFactory.provide(appComponentImpl.repositoryModule);

          case 8: // app.purchase.BillingDataSource
          return (T) BillingDataSourceFactory.provide(appComponentImpl.storageModule, K6.b_2.a(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 9: // app.repository.AboutRepository
          return (T) new AboutRepository(K6.b_2.a(appComponentImpl.appModule), appComponentImpl.purchaseClientProvider.get());

          case 10: // m8.t_2
          return (T) PurchaseClientFactory.provide(appComponentImpl.networkModule, appComponentImpl.iapServiceProvider.get());

          case 11: // J7.z_2
          return (T) IapServiceFactory.provide(appComponentImpl.networkModule, appComponentImpl.mainRepositoryProvider.get());

          case 12: // J7.w_2
          return (T) MainRepositoryFactory.provide(appComponentImpl.networkModule);

          // Any id outside 0 to 12 throws AssertionError carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // View model level component. Its providers are not passed through N6.a_2.a, so every get()
  // constructs a new view model.
  private static final class ViewModelComponentImpl extends ViewModelComponent {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private P6.a_2<AboutViewModel> aboutViewModelProvider;

    private P6.a_2<AppStartViewModel> appStartViewModelProvider;

    private P6.a_2<ClipViewModel> clipViewModelProvider;

    private P6.a_2<MainViewModel> mainViewModelProvider;

    private P6.a_2<MakePurchaseViewModel> makePurchaseViewModelProvider;

    private P6.a_2<OnBoardingViewModel> onBoardingViewModelProvider;

    private P6.a_2<RegistrationViewModel> registrationViewModelProvider;

    private P6.a_2<ScanViewModel> scanViewModelProvider;

    private P6.a_2<SettingsViewModel> settingsViewModelProvider;

    private ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        FragmentComponentImpl fragmentComponentImpl,
        SavedStateHandle savedStateRegistryOwnerParam, E6.c_2 viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
      this.initialize(savedStateRegistryOwnerParam, viewModelLifecycleParam);

    }

    /**
     * Returns a new BillingHelper on every call, so AboutViewModel and RegistrationViewModel each
     * get their own.
     */
    private BillingHelper getBillingHelper() {
      return new BillingHelper(K6.b_2.a(appComponentImpl.appModule));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateRegistryOwnerParam,
        final E6.c_2 viewModelLifecycleParam) {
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
     * Keys are the fully qualified names of the nine view models. The 9 passed to u_2.a equals the
     * number of f(...) entries; change both together.
     */
    @Override
    public Map<String, P6.a_2<ViewModel>> a() {
      return u_2.<String, P6.a_2<ViewModel>>a(9).f("com.norvalio.smkpro.presentation.about.AboutViewModel", ((P6.a_2) aboutViewModelProvider)).f("com.norvalio.smkpro.presentation.appstart.AppStartViewModel", ((P6.a_2) appStartViewModelProvider)).f("com.norvalio.smkpro.activities.clip.ClipViewModel", ((P6.a_2) clipViewModelProvider)).f("com.norvalio.smkpro.nfc.MainViewModel", ((P6.a_2) mainViewModelProvider)).f("com.garrobex.smkiap.MakePurchaseViewModel", ((P6.a_2) makePurchaseViewModelProvider)).f("com.norvalio.smkpro.presentation.onboarding.OnBoardingViewModel", ((P6.a_2) onBoardingViewModelProvider)).f("com.norvalio.smkpro.activities.registration.RegistrationViewModel", ((P6.a_2) registrationViewModelProvider)).f("com.norvalio.smkpro.activities.scan.ScanViewModel", ((P6.a_2) scanViewModelProvider)).f("com.norvalio.smkpro.presentation.settings.SettingsViewModel", ((P6.a_2) settingsViewModelProvider)).a();
    }

    @Override
    public Map<String, Object> b() {
      return u_2.<String, Object>m();
    }

    // Creates the view model selected by id.
    private static final class SwitchingProvider<T> implements P6.a_2<T> {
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

      /**
       * Each call builds a new view model; app-level dependencies come from AppComponentImpl's
       * provider fields.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.norvalio.smkpro.presentation.about.AboutViewModel
          return (T) new AboutViewModel(appComponentImpl.aboutRepositoryProvider.get(), viewModelComponentImpl.getBillingHelper(), appComponentImpl.purchaseStoreProvider.get());

          case 1: // com.norvalio.smkpro.presentation.appstart.AppStartViewModel
          return (T) new AppStartViewModel(appComponentImpl.iapDataStoreRepositoryProvider.get(), appComponentImpl.settingsStoreProvider.get());

          case 2: // com.norvalio.smkpro.activities.clip.ClipViewModel
          return (T) new ClipViewModel(K6.b_2.a(appComponentImpl.appModule));

          case 3: // com.norvalio.smkpro.nfc.MainViewModel
          return (T) new MainViewModel(K6.b_2.a(appComponentImpl.appModule), appComponentImpl.iapDataStoreRepositoryProvider.get());

          case 4: // com.garrobex.smkiap.MakePurchaseViewModel
          return (T) new MakePurchaseViewModel(appComponentImpl.purchaseRepositoryProvider.get());

          case 5: // com.norvalio.smkpro.presentation.onboarding.OnBoardingViewModel
          return (T) new OnBoardingViewModel(appComponentImpl.settingsStoreProvider.get());

          case 6: // com.norvalio.smkpro.activities.registration.RegistrationViewModel
          return (T) new RegistrationViewModel(K6.b_2.a(appComponentImpl.appModule), viewModelComponentImpl.getBillingHelper(), appComponentImpl.settingsStoreProvider.get());

          case 7: // com.norvalio.smkpro.activities.scan.ScanViewModel
          return (T) new ScanViewModel(K6.b_2.a(appComponentImpl.appModule), appComponentImpl.iapDataStoreRepositoryProvider.get());

          // Takes the data store itself (id 1) rather than DataStoreRepository (id 2).
          case 8: // com.norvalio.smkpro.presentation.settings.SettingsViewModel
          return (T) new SettingsViewModel(K6.b_2.a(appComponentImpl.appModule), appComponentImpl.dataStoreProvider.get(), appComponentImpl.iapDataStoreRepositoryProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Fragment-level component. Its only binding is E6.a_2, from J6.c_2.a(), returned by a().
  private static final class FragmentComponentImpl extends FragmentComponent {
    private final AppComponentImpl appComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private P6.a_2<E6.a_2> componentProvider;

    private FragmentComponentImpl(AppComponentImpl appComponentImpl,
        J6.f_2 componentHolderParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(componentHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final J6.f_2 componentHolderParam) {
      this.componentProvider = N6.a_2.a(new SwitchingProvider<E6.a_2>(appComponentImpl, fragmentComponentImpl, 0));
    }

    /**
     * Each call gives a new activity builder tied to this fragment component.
     */
    @Override
    public H6.a_2 b() {
      return new ActivityComponentBuilder(appComponentImpl, fragmentComponentImpl);
    }

    @Override
    public E6.a_2 a() {
      return componentProvider.get();
    }

    private static final class SwitchingProvider<T> implements P6.a_2<T> {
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
          case 0: // E6.a_2
          return (T) J6.c_2.a();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Activity-level component. Of the activities listed here, only SelectLanguageActivity has a
  // field set.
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
     * Sets the data store itself from id 1, not DataStoreRepository.
     */
    private SelectLanguageActivity injectSelectLanguageActivity2(SelectLanguageActivity instance) {
      DataStoreSetter.setDataStore(instance, appComponentImpl.dataStoreProvider.get());
      return instance;
    }

    /**
     * Pairs the key set from c() with a new view model builder for this activity.
     */
    @Override
    public I6.a_2.b_2 a() {
      return I6.b_2.a(c(), new ViewModelComponentBuilder(appComponentImpl, fragmentComponentImpl));
    }

    /**
     * Nine keys, one from each view model's key provider, matching the nine entries in
     * ViewModelComponentImpl.a(). The first six go as separate arguments and the last three in an
     * array; a new view model needs a key here and an entry there.
     */
    @Override
    public Set<String> c() {
      return C_2.d0(AboutViewModelLookup.provide(), AppStartViewModelKeyProvider.provide(), ClipViewModelKeyProvider.provide(),
          MainViewModelKey.provide(), MakePurchaseViewModelKeyProvider.provide(), OnBoardingViewModelKeyProvider.provide(),
          new String[]{RegistrationViewModelKeyProvider.provide(), ScanViewModelTag.provide(),
          SettingsViewModelKeyProvider.provide()});
    }

    @Override
    public void injectRegistrationActivity(RegistrationActivity activity) {
    }

    @Override
    public void injectNFCActivity(NFCActivity activity) {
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
    public void injectSettingsActivity(SettingsActivity activity) {
    }

    /**
     * Returns a new view model builder, like a() but without the key set.
     */
    @Override
    public H6.d_2 j() {
      return new ViewModelComponentBuilder(appComponentImpl, fragmentComponentImpl);
    }

    @Override
    public void injectMainActivity(MainActivity activity) {
    }
  }

  // Service-level component; only SmkProKeyboardIME is injected.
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

    /**
     * Sets the settings store (id 2) and the IAP data store (id 4).
     */
    private SmkProKeyboardIME injectSmkProKeyboardIME(SmkProKeyboardIME instance) {
      ImeInjector.injectDataStoreRepository(instance, appComponentImpl.settingsStoreProvider.get());
      ImeInjector.injectIapDataStore(instance, appComponentImpl.iapDataStoreRepositoryProvider.get());
      return instance;
    }
  }
}
