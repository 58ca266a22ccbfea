/*
 * Guice module that binds the implicitly passed ActorSystem, which injectTopActor then looks up to
 * create top-level actors.
 */
package akka.guice

import akka.actor.ActorSystem
import com.google.inject.AbstractModule
import net.codingwell.scalaguice.ScalaModule

class AkkaModule(implicit system: ActorSystem) extends AbstractModule with ScalaModule {
  def configure() {
    bind[ActorSystem].toInstance(system)
  }
}
