/*
 * Tests the actor-injection helpers against a real ActorSystem and a Guice injector built from
 * AkkaModule and TestModule. Each test starts actors through a TestStarter and checks the refs it
 * gets back or the replies those actors send. Echo answers with its path, its arguments and
 * whether injection came before preStart, so one string checks naming, argument passing and
 * injection order together. The @Before and @After methods give each test a new system, so tests
 * can reuse names such as "s".
 */
package akka.guice

import java.util.concurrent.{CountDownLatch, Executors, TimeUnit}
import akka.actor.{ActorRef, ActorSystem, InvalidActorNameException}
import akka.pattern.ask
import akka.util.Timeout
import com.google.inject.{AbstractModule, ConfigurationException, Guice, Inject, Injector}
import net.codingwell.scalaguice.InjectorExtensions._
import net.codingwell.scalaguice.ScalaModule
import org.junit.{After, Before, Test}
import org.junit.Assert._
import scala.concurrent.Await
import scala.concurrent.duration._

/** Replies with its path, its arguments and whether its @Inject field was set by preStart. */
class Echo(protected val injector: Injector, word: String, n: Int) extends InjectableActor {
  @Inject var system: ActorSystem = _
  var injectedBeforeStart = false
  override def preStart() { injectedBeforeStart = system != null }
  def receive = {
    // The child gets this actor's own word and n, and its name "child" puts its path under the
    // parent's.
    case "child" => sender() ! injectActor[Echo]("child", word, n)
    case _ => sender() ! s"${self.path.toStringWithoutAddress} $word $n $injectedBeforeStart"
  }
}
class Single(injector: Injector, word: String, n: Int) extends Echo(injector, word, n)
class Static(injector: Injector, word: String, n: Int) extends Echo(injector, word, n)
class Unbound(injector: Injector) extends Echo(injector, "", 0)

class TestModule(static: ActorRef) extends AbstractModule with ScalaModule with ActorModule {
  def configure() {
    bindActor[Echo]()
    bindSingletonActor[Single]()
    bindStaticActor[Static](static)
  }
}

/** Opens injectTopActor to the tests. */
class TestStarter extends RunnableActorInject {
  var started: ActorRef = _
  def run() { started = top[Echo]("run", "r", 8) }
  def top[T <: InjectableActor : Manifest](name: String, args: Any*) = injectTopActor[T](name, args: _*)
}

class ActorInjectTest {
  implicit val timeout = Timeout(5.seconds)
  /**
   * This is set in start before newInjector reads system.deadLetters as the ref that Static is
   * bound to.
   */
  implicit var system: ActorSystem = _
  var starter: TestStarter = _

  @Before def start() {
    system = ActorSystem("test")
    starter = newInjector().instance[TestStarter]
  }
  @After def stop() { Await.result(system.terminate(), 10.seconds) }

  def newInjector() = Guice.createInjector(new AkkaModule, new TestModule(system.deadLetters))
  /**
   * Any message other than "child" makes Echo reply with its description, so the default "hi" is
   * enough.
   */
  def reply(ref: ActorRef, message: Any = "hi") = Await.result(ref ? message, timeout.duration)

  @Test def injectTopActorStartsAtTopWithInjectorThenArgs() {
    assertEquals("/user/a w 1 true", reply(starter.top[Echo]("a", "w", 1)))
  }

  @Test def bindActorCreatesEachTime() {
    val a = starter.top[Echo]("a", "w", 1)
    assertNotEquals(a, starter.top[Echo]("b", "w", 1))
  }

  @Test def bindSingletonActorCreatesOnceAfterAFailedTry() {
    // "too few" gives Single one argument where it needs a word and a number. The call after it
    // can still take the name "s", so the failed try left behind neither a singleton nor a used
    // name.
    try { starter.top[Single]("s", "too few"); fail() } catch { case _: IllegalArgumentException => }
    val s = starter.top[Single]("s", "w", 1)
    // A different name and different arguments still return the first ref, and the reply on the
    // next line shows the first arguments.
    assertEquals(s, starter.top[Single]("other", "x", 2))
    assertEquals("/user/s w 1 true", reply(s))
  }

  @Test def bindSingletonActorCreatesOnceUnderConcurrentInjections() {
    for (round <- 1 to 20) {
      val starter = newInjector().instance[TestStarter]
      val go = new CountDownLatch(1)
      val pool = Executors.newFixedThreadPool(8)
      // The latch holds all eight tasks until countDown, so they call top together. Each task uses
      // a different name, so they return one ref only if the singleton binding joins them.
      val refs = (1 to 8).map(i => pool.submit(() => { go.await(); starter.top[Single](s"s$round-$i", "w", 1) }))
      go.countDown()
      // One distinct ref among the eight results means only one actor was created. Each round uses
      // a new injector.
      assertEquals(1, refs.map(_.get(10, TimeUnit.SECONDS)).toSet.size)
      pool.shutdown()
    }
  }

  @Test def bindStaticActorReturnsTheRefAndCreatesNone() {
    assertEquals(system.deadLetters, starter.top[Static]("s", "w", 1))
    // A created actor would take the name "s", and the second call would throw.
    assertEquals(system.deadLetters, starter.top[Static]("s", "w", 1))
  }

  @Test def injectedActorFactoryCreatesThroughAnActorRefFactory() {
    val ref = new InjectedActorFactory[Echo].apply(newInjector(), "w", 1)("direct")
    assertEquals("/user/direct w 1 true", reply(ref))
  }

  @Test def injectActorFromAnActorStartsAChild() {
    val parent = starter.top[Echo]("parent", "w", 1)
    val child = reply(parent, "child").asInstanceOf[ActorRef]
    assertEquals("/user/parent/child w 1 true", reply(child))
  }

  @Test def runnableActorInjectGetsItsInjectorAndRuns() {
    starter.run()
    assertEquals("/user/run r 8 true", reply(starter.started))
  }

  @Test def failures() {
    try { starter.top[Unbound]("u"); fail() } catch { case _: ConfigurationException => }
    try { starter.top[Echo]("e", "w"); fail() } catch { case _: IllegalArgumentException => }
    // This succeeds, so the failed call above did not take the name "e". The repeat on the next
    // line collides with it.
    starter.top[Echo]("e", "w", 1)
    try { starter.top[Echo]("e", "w", 1); fail() } catch { case _: InvalidActorNameException => }
  }
}
