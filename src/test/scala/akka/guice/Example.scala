package akka.guice

import akka.actor.{ActorRef, ActorSystem}
import akka.pattern.ask
import akka.util.Timeout
import com.google.inject.{AbstractModule, Guice, Inject, Injector}
import net.codingwell.scalaguice.InjectorExtensions._
import net.codingwell.scalaguice.ScalaModule
import scala.concurrent.Await
import scala.concurrent.duration._

/**
 * The caller's part, run by `mvn -q test-compile exec:java`: a module that binds two actor
 * classes, a Runnable that starts the top actor, and the top actor that starts a child.
 */
class Greeting {
  def hello(name: String) = s"Hello, $name"
}

/** A child actor; its greeting is injected before preStart. */
class Greeter(protected val injector: Injector) extends InjectableActor {
  @Inject var greeting: Greeting = _
  def receive = { case name: String => sender() ! greeting.hello(name) }
}

/** A top actor that starts its Greeter child and passes every name on to it. */
class Host(protected val injector: Injector, punctuation: String) extends InjectableActor {
  var greeter: ActorRef = _
  override def preStart() { greeter = injectActor[Greeter]("greeter") }
  def receive = { case name: String => greeter forward (name + punctuation) }
}

class ExampleModule extends AbstractModule with ScalaModule with ActorModule {
  def configure() {
    bindActor[Host]()
    bindActor[Greeter]()
  }
}

class Starter extends RunnableActorInject {
  def run() {
    implicit val timeout = Timeout(5.seconds)
    val host = injectTopActor[Host]("host", "!")
    for (name <- Seq("Ada", "Alan"))
      println(s"${host.path} replied: ${Await.result(host ? name, timeout.duration)}")
  }
}

object Example {
  def main(args: Array[String]) {
    implicit val system = ActorSystem("example")
    val injector = Guice.createInjector(new AkkaModule, new ExampleModule)
    try injector.instance[Starter].run()
    finally Await.result(system.terminate(), 10.seconds)
  }
}
