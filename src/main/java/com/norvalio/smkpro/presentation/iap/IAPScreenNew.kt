/*
 * Renders the in-app purchase screen: PurchaseScreen collects product and status flows from
 * MakePurchaseViewModel and passes them to IAPScreen, together with purchase and refresh callbacks
 * bound to the activity and the model. IAPScreen picks a landscape or portrait layout from the
 * current configuration and wraps the product list in pull-to-refresh, hiding the list while a
 * refresh runs. ListNew builds a lazy list of an optional header, a status line, one
 * IAPProductCard per product and a footer spacer. A card's button passes its product id up through
 * the makePurchase callbacks until it reaches model.makePurchase.
 */
package com.norvalio.smkpro.presentation.iap

import androidx.compose.foundation.layout.systemBarsPadding

import android.app.Activity
import android.content.res.Configuration

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.garrobex.smkiap.MakePurchaseViewModel
import com.norvalio.smkpro.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.purchase.Product

/**
 * Lays out the product list for the current orientation and runs pull-to-refresh around it;
 * statusCode is resolved with stringResource, so it must be a valid string resource id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IAPScreen(
    statusCode: Int,
    productList: List<Product>,
    bottomBarPadding: PaddingValues,
    makePurchase: (productId: String) -> Unit,
    refreshPurchase: () -> Unit
) {


    // Track orientation using a LaunchedEffect to collect configuration changes
    val orientation = remember { mutableStateOf(Configuration.ORIENTATION_PORTRAIT) }
    // The orientation effect below is keyed on this value, so a new Configuration after a rotation
    // restarts that effect.
    val configuration = LocalConfiguration.current


    // Create a coroutine scope for refresh logic
    val coroutineScope = rememberCoroutineScope()

    // Keep track of whether we're currently refreshing
    val isRefreshing = remember { mutableStateOf(false) }

    val pullRefreshState = rememberPullToRefreshState()
    // A pull puts the state in refreshing; endRefresh below ends it.
    if (pullRefreshState.isRefreshing) LaunchedEffect(pullRefreshState) {
            // Launched in the composition-bound scope rather than the effect's own scope, so the
            // run is not cancelled when endRefresh takes this effect out of composition;
            // isRefreshing hides the list for the whole run.
            coroutineScope.launch {
                isRefreshing.value = true
                // The list stays hidden for at least 1.5 s, and isRefreshing clears as soon as
                // refreshPurchase returns.
                delay(1500)
                refreshPurchase()
                isRefreshing.value = false
                // Clears pullRefreshState.isRefreshing, which removes the effect above; the next
                // pull puts it back and starts a new run.
                pullRefreshState.endRefresh()
            }
        }
    // Each launch copies the orientation of the new Configuration into orientation; until the
    // first run, the portrait default drives the layout.
    LaunchedEffect(configuration) {
        snapshotFlow { configuration.orientation }.collect { config ->
            orientation.value = config
        }
    }

    // nestedScroll lets drags from the list reach the pull-to-refresh state, then the content is
    // inset by the system bars and by the bottom bar padding from the caller.
    val mod = (
        Modifier
            .nestedScroll(pullRefreshState.nestedScrollConnection)
            .fillMaxSize()
    ).systemBarsPadding().padding(bottomBarPadding)

    Box(mod) {

        // Any orientation other than landscape, including undefined, uses the portrait branch.
        when (orientation.value) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Landscape layout

                Row(modifier = Modifier.fillMaxSize()) {

                    // In landscape the header text sits beside the list in the row instead of
                    // being a list item.
                    Text(
                        stringResource(R.string.gopro_header2),
                        modifier = Modifier
                            .padding(top = 20.dp, bottom = 20.dp)
                            .padding(start = 16.dp, end = 16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 34.sp)

                    // Display products based on their availability
                    if (productList.isEmpty()) {
                        // With no products the landscape layout shows only this message and no
                        // PullToRefreshContainer.
                        Text(
                            stringResource(R.string.gopro_error_nop),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 24.sp
                            )
                    } else {

                        PullToRefreshContainer(
                            state = pullRefreshState,
                            modifier = Modifier.align(Alignment.CenterVertically)
                        )
                        if (!isRefreshing.value) {
                            // The orientation value goes in as statusCode, so in landscape
                            // (ORIENTATION_LANDSCAPE is 2) ListNew adds no StatusHeader, since the
                            // row already shows that text.
                            ListNew(
                                statusText = stringResource(id = statusCode),
                                productList = productList,
                                statusCode = orientation.value,
                                makePurchase = { makePurchase(it) }
                            )
                        }
                    }
                }
            }
            else -> {
                // Portrait layout

                PullToRefreshContainer(
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
                // In portrait ORIENTATION_PORTRAIT is 1, so ListNew adds StatusHeader at the top
                // of the list.
                if (!isRefreshing.value) {
                ListNew(
                    statusText = stringResource(id = statusCode),
                    productList = productList,
                    statusCode = orientation.value,
                    makePurchase = { makePurchase(it) }
                )}
            }


        }

        }

}

/**
 * Shows one product and reports its id through onPurchaseClick when the button is pressed.
 */
@Composable
fun IAPProductCard(
    product: Product,
    onPurchaseClick: (String) -> Unit
) {
    Card(
        modifier = Modifier
            .padding(10.dp)
            .wrapContentHeight()
            .fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
    ) {
        // The column shows, in order, the title, name, description, price and a button. The price
        // is blank when it is null, and the button is disabled while canPurchase is false.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Product header or status
            if (product.isPurchased) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(20.dp)
                ) {
                    // Drawn only for purchased products, ahead of the title in the same row.
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = "Purchased",
                        tint = Color.Green
                    )
                    Text(
                        text = product.title,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            } else {
                Text(
                    text = product.title,
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.padding(20.dp)
                )
            }

            // Product name
            Text(
                text = product.name,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(6.dp)
            )

            // Product description
            Text(
                text = product.description,
                modifier = Modifier.padding(6.dp)
            )

            // Product price
            Text(
                text = product.price ?: "",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(16.dp)
            )

            // Purchase button
            Button(
                onClick = { onPurchaseClick(product.id) },
                modifier = Modifier
                    .padding(bottom = 16.dp),
                enabled = product.canPurchase
            ) {
                Text(text = stringResource(R.string.gopro_button))
            }
        }
    }
}

/**
 * Binds the view model to IAPScreen; activity is captured in the purchase callback because
 * model.makePurchase takes it along with the product id.
 */
@Composable
fun PurchaseScreen(
    navController: NavController?,
    bottomBarPadding: PaddingValues?,
    activity: Activity,
    model: MakePurchaseViewModel = hiltViewModel()
) {
    // Collect state from ViewModel
    val productList by model.productList.collectAsState(initial = emptyList())
    // This initial value is shown until the flow emits its first value.
    val statusCode by model.statusCode.collectAsState(initial = 2131951797)
    // This value, not statusCode, is the one passed into IAPScreen, and there it is resolved as a
    // string resource id.
    val emptyListStatusCode by model.emptyListStatusCode.collectAsState(initial = 2131951797)

    // When no bottom bar padding is given, the screen draws nothing.
    bottomBarPadding?.let {
        IAPScreen(
            productList = productList,
            statusCode = emptyListStatusCode,
            bottomBarPadding = it,
            makePurchase = { productId -> model.makePurchase(activity, productId) },
            refreshPurchase = { model.refreshPurchase() }
        )
    }
}

/**
 * Builds the scrollable product list. statusCode only decides whether the header item is added,
 * and statusText is shown only when there are products.
 */
@Composable
fun ListNew(
    statusText: String,
    productList: List<Product>,
    statusCode: Int,
    makePurchase: (productId: String) -> Unit
) {

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, end = 16.dp)
    ) {
        // Add header if the status code indicates
        if (statusCode == 1) {
            // Added only when statusCode equals 1; any other value leaves the list without a
            // header.
            item { StatusHeader() }
        }
        // Status text item with conditional styling
        item {
            // An empty list replaces the status text with the no-products message, so the list
            // then holds only that message, the optional header and the footer.
            if (productList.isEmpty()) {
                Text(
                    text = stringResource(R.string.gopro_error_nop),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 24.sp
                )
            } else {
                Text(text = statusText, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        // Adds one card per product, in list order; each card's click forwards the id to
        // makePurchase unchanged.
        items(productList) { product ->
            IAPProductCard(
                product = product,
                onPurchaseClick = { id -> makePurchase(id) }
            )
        }
        // Footer item
        item { StatusFooter() }
    }
}

/** The header row of the product list (the same text as the landscape header). */
@Composable
fun StatusHeader() {
    // Unlike the landscape header, this has no horizontal padding, because the LazyColumn already
    // applies 16 dp on each side.
    Text(
        stringResource(R.string.gopro_header2),
        modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 34.sp
    )
}

/** Space below the last product card. */
@Composable
fun StatusFooter() {
    // Keeps the last card from ending flush with the bottom edge of the list.
    Spacer(Modifier.height(24.dp))
}
