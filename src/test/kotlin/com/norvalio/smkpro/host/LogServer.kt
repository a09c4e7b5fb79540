package com.norvalio.smkpro.host

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** A log server on this machine (127.0.0.1, a free port): keeps the body of each upload to [url], answers [status]. */
class LogServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val uploads: MutableList<String> = CopyOnWriteArrayList()
    var status = 200
    val url get() = "http://127.0.0.1:${server.address.port}/logs"

    init {
        server.createContext("/logs") { exchange ->
            uploads += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
