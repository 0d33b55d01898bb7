package com.zallebex.quran;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.server.StubServer;

/** Tests of jobs that reach the app's servers: the stand-in server (stubs/server) runs meanwhile. */
public abstract class ServedTest extends AppTest {
    private static HttpServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = StubServer.start(Integer.getInteger("stub.server.port"), System.getProperty("stub.server.files"));
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }
}
