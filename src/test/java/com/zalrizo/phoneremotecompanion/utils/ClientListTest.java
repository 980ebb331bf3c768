package com.zalrizo.phoneremotecompanion.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The hotspot's clients from the ARP table. getClientList probes every address there, so
 * this runs only in the network namespace that run-tests.sh makes: veth prc0 with the neighbours
 * 10.203.0.2 (the address of its peer, so it answers) and 10.203.0.3 (no one, so it does not).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientListTest {

    @Before
    public void onlyTheNamespaceNeighbours() throws Exception {
        List<String> rows = Files.readAllLines(Paths.get("/proc/net/arp"));
        for (String row : rows.subList(1, rows.size())) {
            assertTrue("not run-tests.sh's namespace, refusing to probe: " + row,
                    row.matches("10\\.203\\.0\\.[23] .* prc0"));
        }
    }

    @Test
    public void clientsComeFromTheArpTable() {
        ApManager manager = new ApManager(RuntimeEnvironment.getApplication(), null);

        assertEquals(2, manager.getNumberOfConnectedClients());

        List<ClientScanResult> all = manager.getClientList(false);
        assertEquals(2, all.size());
        for (ClientScanResult client : all) {
            assertEquals("prc0", client.getDevice());
            boolean peer = client.getIpAddr().equals("10.203.0.2");
            assertEquals(peer ? "02:00:00:00:02:02" : "02:00:00:00:02:03", client.getHwAddr());
            assertEquals(peer, client.isReachable());
        }

        List<ClientScanResult> reachable = manager.getClientList(true, 200);
        assertEquals(1, reachable.size());
        assertEquals("10.203.0.2", reachable.get(0).getIpAddr());
        assertTrue(reachable.get(0).isReachable());
    }
}
