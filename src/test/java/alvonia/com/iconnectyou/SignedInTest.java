package alvonia.com.iconnectyou;

import org.junit.After;
import org.junit.Before;

import stub.WebServiceStub;

/** Tests that run as the signed-in demo user against the web service stand-in. */
public abstract class SignedInTest {
  protected WebServiceStub service;

  @Before
  public void signIn() throws Exception {
    service = TestEnv.signedIn();
  }

  @After
  public void stopService() {
    service.stop();
  }
}
